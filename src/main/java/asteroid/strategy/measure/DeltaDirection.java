/*
 * Adds a fixed penalty to an enemy whose direction differs from the ship's current direction,
 * measured by Angle.distRot, by more than the given delta; print writes nothing.
 */
package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;
import asteroid.model.Angle;

public class DeltaDirection extends AMeasure
{
    private int mDelta;

    private int mWeight;

    public DeltaDirection( int delta, int weight )
    {
        mDelta = delta;
        mWeight = weight;
    }

    @Override
    protected void measure( AEnemy enemy )
    {
        int diff = Angle.distRot( enemy.getDirection() - Angle.sDirection );
        // A difference equal to delta is not penalized.
        if (diff > mDelta)
        {
            enemy.mWeight += mWeight;
        }
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
    }
}
