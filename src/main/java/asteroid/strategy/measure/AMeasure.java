/*
 * Base for weighting measures: as an ICompute visitor it passes only asteroids and the ufo to
 * measure, where subclasses add to or subtract from the enemy's mWeight. Shot, ship and FlyDetect
 * callbacks do nothing. The visitor methods are final, so subclasses change only measure and
 * print.
 */
package asteroid.strategy.measure;

import asteroid.PrintWriterFormat;
import asteroid.model.AEnemy;
import asteroid.model.Asteroid;
import asteroid.model.FlyDetect;
import asteroid.model.ICompute;
import asteroid.model.Ship;
import asteroid.model.Shot;
import asteroid.model.Ufo;

// Bewertet Asteroiden und das Ufo
public abstract class AMeasure implements ICompute
{
    protected AMeasure()
    {
    }

    /**
     * Weight added to push an enemy behind all normally rated ones; it is public, static and not
     * final.
     */
    public static double MAX_IGNORE = 9999999.;
    
    // Bewertet einen Asteroid
    @Override
    public final void forAsteroid( Asteroid asteroid )
    {
        measure( asteroid );
    }

    // Bewertet das Ufo
    @Override
    public final void forUfo( Ufo ufo )
    {
        measure( ufo );
    }

    @Override
    public final void forShot( Shot shot )
    {
        // kein Einfluss
    }

    @Override
    public final void forShip( Ship ship )
    {
        // Kein Einfluss
    }

    @Override
    public final void forShot( FlyDetect shot )
    {
        // kein Einfluss
    }

    @Override
    public final void forAsteroid( FlyDetect asteroid )
    {
        // kein Einfluss
    }

    protected abstract void measure( AEnemy enemy );

    protected abstract void print( AEnemy enemy, PrintWriterFormat pff );
}
