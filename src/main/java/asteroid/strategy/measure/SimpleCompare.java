/*
 * Orders enemies by mWeight: a positive result means the first enemy weighs more, so Rating sorts
 * lighter enemies to the front.
 */
package asteroid.strategy.measure;

import asteroid.model.AEnemy;
import asteroid.model.ICompare;

public class SimpleCompare implements ICompare
{
    @Override
    public double compare( AEnemy enemy1, AEnemy enemy2 )
    {
        return enemy1.mWeight - enemy2.mWeight;
    }
}
