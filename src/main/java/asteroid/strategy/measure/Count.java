/*
 * Adds MAX_IGNORE to each enemy that cannot be fired at and leaves the others unchanged; print
 * writes "max" for those enemies and "-" for the rest.
 */
package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;

public class Count extends AMeasure
{
    @Override
    protected void measure( AEnemy enemy )
    {
        if (!enemy.canFire())
        {
            enemy.mWeight += MAX_IGNORE;
        }
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
        if (enemy.canFire())
        {
            pff.print( '-' );
        }
        else
        {
            pff.print( "max" ); //$NON-NLS-1$
        }
        pff.fill( 10 );
    }
}
