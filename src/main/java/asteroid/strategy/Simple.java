/*
 * Strategy that returns one fixed key code while the ship is visible and 0 otherwise; the key
 * comes from the constructor or setKey, and the one-argument constructor leaves it 0.
 */
package asteroid.strategy;

import asteroid.model.GameModel;

public class Simple extends AStrategie
{
    private int mKey;
    
    public Simple( GameModel model )
    {
        super(model);
    }
    
    public Simple( GameModel model, int key )
    {
        super(model);
        mKey = key;
    }

    @Override
    public void cleanup()
    {
        // do nothing
    }

    @Override
    public int getKey()
    {
        if (mModel.isShipVisible())
        {
            return mKey;
        }
        else
        {
            return 0;
        }
    }

    public void setKey(int key)
    {
        mKey = key;
    }
    
    @Override
    public void refresh()
    {
        // do nothing
    }
}
