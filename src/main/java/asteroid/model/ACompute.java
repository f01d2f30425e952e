/*
 * Gives every ICompute callback and the init and reset hooks an empty body, so a subclass
 * overrides only the cases it handles.
 */
package asteroid.model;

public abstract class ACompute implements ICompute {

  @Override
  public void forAsteroid(final Asteroid asteroid) {
  }

  @Override
  public void forAsteroid(final FlyDetect detect) {
  }

  @Override
  public void forShip(final Ship ship) {
  }

  @Override
  public void forShot(final FlyDetect detect) {
  }

  @Override
  public void forShot(final Shot shot) {
  }

  @Override
  public void forUfo(final Ufo ufo) {
  }

  public void init(final GameModel game) {
  }

  public void reset() {
  }

}
