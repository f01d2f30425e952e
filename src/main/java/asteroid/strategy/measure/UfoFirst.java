package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;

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
        // Gives the bonus to ID 27, the last of the 28 enemy slots, which print labels ufo.
        if (enemy.getID() == 27)
        {
            enemy.mWeight -= mUfoWeight;
        }
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
        if (enemy.getID() == 27)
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
