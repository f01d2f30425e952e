/*
 * Lowers the weight of only the enemy whose ID equals Ufo.UFO_ID, by a fixed amount, moving it
 * toward the front of Rating's ascending order; print writes "ufo" or "-" in a 10-wide column.
 */
package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;
import asteroid.model.Ufo;

public class UfoFirst extends AMeasure
{
    private double mUfoWeight;

    public UfoFirst( double ufoWeight )
    {
        mUfoWeight = ufoWeight;
    }

    @Override
    protected void measure( AEnemy enemy )
    {
        // Gives the bonus to the ufo, the last of the 28 enemy slots.
        if (enemy.getID() == Ufo.UFO_ID)
        {
            // A negative ufoWeight turns the bonus into a penalty.
            enemy.mWeight -= mUfoWeight;
        }
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
        if (enemy.getID() == Ufo.UFO_ID)
        {
            pff.print( "ufo" ); //$NON-NLS-1$
        }
        else
        {
            pff.print( '-' );
        }
        pff.fill( 10 );
    }
}
