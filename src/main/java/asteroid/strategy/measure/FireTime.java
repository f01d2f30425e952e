package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;
import asteroid.model.TargetInfo;

// Keine Schuesse kurz vor den nächsten Schuss
public class FireTime extends AMeasure
{
    private double mFakt;

    public FireTime( double fakt )
    {
        mFakt = fakt;
    }

    @Override
    protected void measure( AEnemy enemy )
    {
        TargetInfo targetInfo = enemy.getInfo();
        int time = targetInfo.getFireTime();
        if (time > 69)
        { // zu spät für Schuss
            enemy.mWeight += MAX_IGNORE;
        }
        else if (time > 32)
        { // ignoriere Zeiten bis 32 frames vor
          // den nächsten Schuss (33 frames)
            time -= 32;
            // Only the frames past 32 count, so fire time 40 with fakt 0.5 adds 4.0. Up to 32
            // frames adds nothing, and above 69 adds MAX_IGNORE.
            enemy.mWeight += mFakt * time;
        }
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
        TargetInfo targetInfo = enemy.getInfo();
        int time = targetInfo.getFireTime();
        if (time > 69)
        { // zu spät für Schuss
            pff.print( "max" ); //$NON-NLS-1$
        }
        else if (time > 32)
        { // ignoriere Zeiten bis 32 frames vor
          // den nächsten Schuss (33 frames)
            pff.print( time );
            pff.print( ':' );
            // Rounds to three decimals; the weight counts the frames past 32, as measure adds it.
            pff.print( Math.round( 1000 * mFakt * (time - 32) ) / 1000.0 );
        }
        else
        {
            pff.print( '-' );
        }
        pff.fill( 20 );
    }
}
