package asteroid.strategy.measure;

import asteroid.Operation;
import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;
import asteroid.model.Angle;
import asteroid.model.Ship;
import asteroid.model.TargetInfo;

public class Intersect extends AMeasure
{
    private static final int MAX_ROT = 32;

    private Ship             mShip;

    private double           mFakt;
    /**
     * These hold the results of the last measure() call, so print() must follow measure() for the
     * same enemy.
     */
    private int              mS0, mDv2, mT0;

    public Intersect( Ship ship, double fakt )
    {
        mShip = ship;
        mFakt = fakt;
    }

    @Override
    protected void measure( AEnemy enemy )
    {
        TargetInfo targetInfo = enemy.getInfo();
        int vx = enemy.getMoveX8() - Angle.vShotX( targetInfo.getDirection() );
        int vy = enemy.getMoveY8() - Angle.vShotY( targetInfo.getDirection() );
        mDv2 = vx * vx + vy * vy;
        if (mDv2 == 0)
        { // Der Schuss fliegt
            // parallel zum Asteroid.
            mS0 = -1;
            mT0 = -1;
            return;
        }

        int dx = Operation.signX8( enemy.getX8() - mShip.getX8() );
        int dy = Operation.signY8( enemy.getY8() - mShip.getY8() );
        int dxy = dx * vy - dy * vx;
        // The miss distance of the shot path is the cross product over the relative speed.
        mS0 = (int) Math.sqrt( (double) dxy * dxy / mDv2 + 0.5 );

        if (mS0 > mShip.size() + enemy.size() + 24)
        { // TODO Schüsse nur
          // begrenzte Lebensdauer und
          // Schussgeschwindigkeit
          // berücksichtigen.
            mS0 = -1;
            mT0 = -1;
            return;
        }

        // This is the frame of closest approach, negative when it lies in the past.
        mT0 = -(dx * vx + dy * vy) / mDv2;
        if (mT0 < 0)
        { // Shot ist erst nach dem Schiff
          // losgeflogen
            mT0 = -1;
            return;
        }
        if (mT0 > MAX_ROT)
        { // Target ist nicht in Schussweite
          // erreichbar
            return;
        }
        // An earlier approach weighs more: t 12 gives 20, and with mDv2 100 and fakt 0.01 the
        // weight drops by 20.
        mT0 = MAX_ROT - mT0;

        enemy.mWeight -= mFakt * mDv2 * mT0;
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
        pff.print( mS0 );
        pff.print( ':' );
        pff.print( mT0 );
        if (mT0 > 0)
        {
            pff.print( ':' );
            pff.print( Math.round( -1000 * mFakt * mDv2 * mT0 ) / 1000.0 );
        }
        pff.fill( 20 );
    }
}
