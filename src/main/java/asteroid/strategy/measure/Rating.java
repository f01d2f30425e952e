/*
 * Keeps all 28 enemies sorted ascending by an ICompare in mTargets, with mPivot mapping each enemy
 * ID to its slot. init places each enemy in the slot equal to its ID. After one enemy's weight
 * changes, change moves it by insertion steps until its neighbours are in order, and it counts
 * visible enemies since reset. getFirst and getSecond then return the two lowest-rated enemies.
 */
package asteroid.strategy.measure;

import asteroid.model.ACompute;
import asteroid.model.AEnemy;
import asteroid.model.Asteroid;
import asteroid.model.GameModel;
import asteroid.model.ICompare;
import asteroid.model.Ufo;

public class Rating extends ACompute
{
    private ICompare mCompare;

    /**
     * Index is the enemy ID, value its slot in mTargets; setEnemy keeps the two arrays in step.
     */
    private int[] mPivot;

    private AEnemy[] mTargets;

    private int mVisibles;

    public Rating( ICompare compare )
    {
        mPivot = new int[28];
        mTargets = new AEnemy[28];
        mCompare = compare;
    }

    public Rating()
    {
        this( new SimpleCompare() );
    }

    public int getActives()
    {
        return mVisibles;
    }

    /**
     * Repositions a single enemy and assumes every other entry is already in order.
     */
    public void change( AEnemy enemy )
    {
        if (enemy.isVisible())
        {
            mVisibles++;
        }

        // Von der Position des Objects nach vorne drehen
        int pos = mPivot[enemy.getID()];
        // Shifts each predecessor that compares greater one slot back; an equal predecessor stops
        // the move, so ties keep their order.
        while (pos > 0)
        {
            AEnemy other = mTargets[pos - 1];
            if (mCompare.compare( other, enemy ) > 0)
            {
                setEnemy( pos, other );
                pos--;
            }
            else
            {
                setEnemy( pos, enemy );
                break;
            }
        }
        if (pos == 0)
        {
            setEnemy( pos, enemy );
        }

        // Von der Position des Objects nach hinten drehen
        while (pos < 27)
        {
            AEnemy other = mTargets[pos + 1];
            // If the enemy already moved forward, its new successor compared greater, so this
            // stops at once; otherwise lower-rated successors move up one slot each.
            if (!(mCompare.compare( enemy, other ) > 0))
            {
                setEnemy( pos, enemy );
                break;
            }

            setEnemy( pos++, other );
        }
        // Slot 27 is last, so the enemy ends there after passing every successor.
        if (pos == 27)
        {
            setEnemy( pos, enemy );
        }
    }

    private void setEnemy( int pos, AEnemy enemy )
    {
        mTargets[pos] = enemy;
        mPivot[enemy.getID()] = pos;
    }

    public AEnemy getFirst()
    {
        return mTargets[0];
    }

    public AEnemy getSecond()
    {
        return mTargets[1];
    }

    @Override
    public void forAsteroid( Asteroid asteroid )
    {
        // Placing by ID makes the slot and mPivot entry equal the ID after init.
        setEnemy( asteroid.getID(), asteroid );
    }

    @Override
    public void forUfo( Ufo ufo )
    {
        setEnemy( ufo.getID(), ufo );
    }

    public AEnemy get( int i )
    {
        return mTargets[i];
    }

    @Override
    public void init( GameModel game )
    {
        game.forAllAsteroids( this );
        game.forUfo( this );
    }

    @Override
    public void reset()
    {
        // Clears only the visible count; the sorted order stays.
        mVisibles = 0;
    }
}
