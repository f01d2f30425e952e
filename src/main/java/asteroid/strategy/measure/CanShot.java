/*
 * Lowers the weight by 100 for an enemy that can be hit right now: it can be fired at, the
 * magazine holds fewer than Shot.MAX_SHIP_SHOTS shots, and no rotation is needed. print applies
 * the same test and writes "can" or "-" in a 10-wide column.
 */
package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;
import asteroid.model.Magazine;
import asteroid.model.Shot;
import asteroid.model.TargetInfo;

public class CanShot extends AMeasure
{
    private Magazine mMag;

    public CanShot( Magazine mag )
    {
        mMag = mag;
    }

    @Override
    protected void measure( AEnemy enemy )
    {
        // The rotation comes from the TargetInfo as last calculated, for example by RotTime, so
        // this measure depends on running after that calculation.
        if (enemy.canFire() && mMag.getShots() < Shot.MAX_SHIP_SHOTS
                && enemy.getInfo().getRot() == 0)
        {
            enemy.mWeight -= 100;
        }
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
        TargetInfo targetInfo = enemy.getInfo();
        if (enemy.canFire() && mMag.getShots() < Shot.MAX_SHIP_SHOTS && targetInfo.getRot() == 0)
        {
            pff.print( "can" ); //$NON-NLS-1$
        }
        else
        {
            pff.print( '-' );
        }
        pff.fill( 10 );
    }
}
