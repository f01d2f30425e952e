/*
 * Holds an ordering of enemy entries, one Gen per enemy built from the model for slots 0 through
 * Ufo.UFO_ID, and evaluates a planned shooting sequence along it. calculate walks a range of the
 * order: each target's TargetInfo starts from the direction and frame the previous target left, so
 * rotation and wait time add up into the end frame. next steps a sub-range to its next permutation
 * by enemy ID, and the moveEnemy variants pull one enemy out of or into the range. primalShotFrame
 * reads the hit frames of earlier slots, so those slots must already hold results before later
 * ones are calculated.
 */
package asteroid.strategy;

import asteroid.model.AEnemy;
import asteroid.model.Angle;
import asteroid.model.GameModel;
import asteroid.model.Ship;
import asteroid.model.Ufo;

public class Genom
{
    /**
     * Slot i holds the Gen at position i of the current order; the order changes, so a slot index
     * is not an enemy ID.
     */
    private Gen  mPerm[] = new Gen[28];

    private Ship mShip;

    /**
     * Frame after the last target of the most recent calculate: the start frame plus each rotation
     * and wait in that range.
     */
    private int  mEndFrame;

    public Genom( GameModel model )
    {
        mShip = model.getShip();
        for (int i = 0; i <= Ufo.UFO_ID; i++)
        {
            mPerm[i] = new Gen( model.getEnemy( i ) );
        }
    }

    // Berechnet die Targets von first bis end.
    // Am Anfang muss das targetInfo vom ersten Target bereits gesetzt sein.
    // Bei Beenden ist das targetInfo vom letzten Target gesetzt.
    void calculate( int first, int end )
    {
        // Always starts at the ship's current direction and frame, whatever first is, and then
        // chains from target to target.
        int dir = Angle.sDirection;
        mEndFrame = GameModel.sFrame;
        for (int j = first; j < end; j++)
        {
            // Only slots before j are consulted, so their TargetInfos must be current for this
            // pass.
            int primalFrameHit = primalShotFrame( j, mEndFrame );
            Gen perm = mPerm[j];
            perm.mInfo.calculate( perm.mEnemy, mShip, dir, mEndFrame, primalFrameHit );
            // Example: start frame 100 with rotation 5 and wait 3 gives the next target a start of
            // 108.
            mEndFrame += perm.mInfo.getRot();
            mEndFrame += perm.mInfo.getWait();
            dir = perm.mInfo.getDirection();
        }
    }

    public int getEndFrame()
    {
        return mEndFrame;
    }

    void setEnemy( int n, AEnemy enemy )
    {
        mPerm[n].mEnemy = enemy;
    }

    Gen get( int n )
    {
        return mPerm[n];
    }
    
    /**
     * Moves the entry with this ID from slots 0 to max-1 into slot max and shifts the rest one
     * place forward, clearing its shot; max is read as an index, so it must be below the array
     * length. Example: A,B,C,D with max 3 and B's ID gives A,C,D,B; an ID not found changes
     * nothing.
     */
    void moveEnemy(int max, int id)
    {
        for (int i = 0; i < max; i++)
        {
            Gen perm = mPerm[i];
            if (perm.mEnemy.getID() == id)
            {
                perm.mShot = null;
                System.arraycopy( mPerm, i + 1, mPerm, i, max - i );
                mPerm[max] = perm;
                break;
            }
        }
    }

    /**
     * Pulls the entry with this ID from slots idx+1 to max-1 into slot idx, shifting idx..i-1 one
     * place back. Example: A,B,C,D with idx 0 and C's ID gives C,A,B,D.
     */
    void moveEnemy(int max, int id, int idx)
    {
        for (int i = idx + 1; i < max; i++)
        {
            Gen perm = mPerm[i];
            if (perm.mEnemy.getID() == id)
            {
                perm.mShot = null;
                System.arraycopy( mPerm, idx, mPerm, idx + 1, i - idx );
                mPerm[idx] = perm;
                break;
            }
        }
    }

    // Kopiert die TargetInfos von first bis end aus that.
    void update( int first, int end, Genom that )
    {
        for (int i = first; i < end; i++)
        {
            mPerm[i].mInfo.setAll( that.mPerm[i].mInfo );
        }
    }

    /**
     * Rearranges slots start to end-1 into the next greater order of IDs and returns true. After
     * the highest order it restores ascending order and returns false. Example: IDs 1,3,2 have
     * pivot 1 and swap partner 2, giving 2,3,1, then the tail is reversed to 2,1,3. A range of
     * fewer than two slots returns false unchanged.
     */
    boolean next( int start, int end )
    {
        int last = end - 1;
        if (last <= start) { return false; }
        int i = last;
        do
        {
            int j = i--;
            if (mPerm[i].mEnemy.getID() < mPerm[j].mEnemy.getID())
            {
                int k = last;
                // Finds the rightmost ID above the pivot; slot j always qualifies, so k stops by
                // then.
                while (mPerm[i].mEnemy.getID() >= mPerm[k].mEnemy.getID())
                {
                    k--;
                }
                swap( i, k );
                reverse( j, last );
                return true;
            }
        } while (i != start);
        // No pivot means descending order, so reversing wraps to the first, ascending order.
        reverse( start, last );
        return false;
    }

    // Zählt die Treffer vor Target n, die nach time liegen.
    // Bei weniger als 4 solchen Treffern ist das Ergebnis time,
    // sonst der früheste dieser 4 Treffer.
    int primalShotFrame( int n, int time )
    {
        int countShots = 0;
        int min = Integer.MAX_VALUE; 
        for (int i = n - 1; i >= 0; i--)
        {
            Gen p = mPerm[i];
            if (p.mInfo.getFrameHit() > time)
            {
                countShots++;
                if (p.mInfo.getFrameHit() < min)
                {
                    min = p.mInfo.getFrameHit();
                }
                
                // Example: time 100 and earlier hit frames 110, 130, 90, 105, 120 scanned
                // backwards count 110, 130, 105 and 120 (90 is skipped) and return the minimum
                // 105.
                if (countShots >= 4)
                {
                    return min;
                }
            }
        }
        return time;
    }

    /**
     * Both bounds are inclusive.
     */
    private void reverse( int start, int end )
    {
        while (start < end)
        {
            int i = start++;
            int j = end--;
            swap( i, j );
        }
    }

    private void swap( int i, int j )
    {
        Gen temp = mPerm[i];
        mPerm[i] = mPerm[j];
        mPerm[j] = temp;
    }
}
