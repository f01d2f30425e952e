/*
 * Weights each enemy by the time needed to aim at it. It recalculates the enemy's TargetInfo from
 * the ship's current direction and frame, adds fakt times the rotation plus sixteen times the
 * wait, and subtracts 90 when no rotation is needed. This recalculation overwrites the TargetInfo
 * that other measures, such as CanShot, read.
 */
package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;
import asteroid.model.Angle;
import asteroid.model.GameModel;
import asteroid.model.Ship;
import asteroid.model.TargetInfo;

//Sortiere aufsteigend: Rotationsdauer plus sechzehnfache Wartezeit.
public class RotTime extends AMeasure
{
    private Ship   mShip;

    private double mFakt;

    public RotTime( Ship ship, double fakt )
    {
        mShip = ship;
        mFakt = fakt;
    }

    @Override
    protected void measure( AEnemy enemy )
    {
        TargetInfo targetInfo = enemy.getInfo();
        // The current frame also fills the argument where Genom.calculate passes primalShotFrame's
        // result.
        targetInfo.calculate( enemy, mShip, Angle.sDirection, GameModel.sFrame, GameModel.sFrame );
        // Example: rotation 3 and wait 2 give 3 + 32 = 35; a fakt of 0.5 adds 17.5.
        int rotTime = targetInfo.getRot() + 16 * targetInfo.getWait();
        enemy.mWeight += mFakt * rotTime;
        if (targetInfo.getRot() == 0) { // Schiff steht schon
                                        // richtig und muss nicht
                                        // mehr drehen
            enemy.mWeight -= 90;
        }
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
        TargetInfo targetInfo = enemy.getInfo();
        pff.print( targetInfo.getRot() );
        pff.print( ':' );
        pff.print( targetInfo.getWait() );
        pff.fill( 10 );
    }
}
