/*
 * Penalizes enemies that a shot would likely miss. It derives a shot angle next to the enemy's
 * direction, computes the squared closest distance between the shot path and the enemy path, and
 * adds that distance times the weight when it exceeds sizeX * sizeY. print writes nothing.
 */
package asteroid.strategy.measure;

import asteroid.Operation;
import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;
import asteroid.model.Angle;
import asteroid.model.Ship;

public class Precision extends AMeasure
{
    private Ship mShip;

    private double mPrecWeight;

    public Precision( Ship ship, double precWeight )
    {
        mShip = ship;
        mPrecWeight = precWeight;
    }

    @Override
    protected void measure( AEnemy enemy )
    {
        int sd = Angle.sDirection;
        int d = enemy.getDirection();
        // Java's % keeps the sign of d - sd, so negative differences give -2 to 0; only a
        // remainder of 2 becomes -1. Example: 5 gives 2, then -1, so angle is d-1; 4 gives angle
        // d+1.
        int dr = (d - sd) % 3;
        if (dr == 2) {
            dr = -1;
        }
        int angle = d + dr;

        double dist2 = getMinDist2( angle, enemy );
        if (dist2 > enemy.sizeX() * enemy.sizeY())
        {
            enemy.mWeight += dist2 * mPrecWeight;
        }

    }

    private double getMinDist2( int angle, AEnemy enemy )
    {
        // Enemy position relative to the shot's starting point at this angle, not to the ship's
        // center.
        int dx = Operation.signX8( enemy.getX8() - mShip.getX8() - Angle.posShotX( angle ) );
        int dy = Operation.signY8( enemy.getY8() - mShip.getY8() - Angle.posShotY( angle ) );
        int mx = enemy.getMoveX8() - Angle.vShotX( angle );
        int my = enemy.getMoveY8() - Angle.vShotY( angle );
        int dv2 = mx * mx + my * my;
        // Equal velocities never close the distance, so the enemy gets the largest possible
        // penalty.
        if (dv2 == 0) { return Integer.MAX_VALUE; }
        // The cross product squared over the relative speed squared is the squared perpendicular
        // miss distance. Example: dx 10, dy 0, mx 0, my 2 give 400 / 4 = 100, a distance of 10.
        double d = dx * my - dy * mx;
        return d * d / dv2;
    }

    @Override
    protected void print( AEnemy enemy, PrintWriterFormat pff )
    {
    }
}
