/*
 * Penalizes enemies whose getModify value is below 4, in proportion to how far below it is; print
 * shows that value or "-".
 */
package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;

public class Modify extends AMeasure
{
    private static final int MIN_MODIFY = 4;

    private double           mModWeight;

    public Modify( double modWeight )
    {
        mModWeight = modWeight;
    }

    @Override
    protected void measure( AEnemy enemy )
    {
        if (enemy.getModify() < MIN_MODIFY)
        {
            // Example: modify 1 with weight 2.5 adds 2.5 * 3 = 7.5; 4 or more adds nothing.
            enemy.mWeight += mModWeight * (MIN_MODIFY - enemy.getModify());
        }
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
        if (enemy.getModify() < MIN_MODIFY)
        {
            pff.print( enemy.getModify() );
        }
        else
        {
            pff.print( '-' );
        }
        pff.fill( 10 );
    }
}
