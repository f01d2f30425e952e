package asteroid.model;

public interface ICompare {

  /**
   * Ranks two enemies against each other; the result is a double, not an int.
   */
  public double compare(AEnemy o1, AEnemy o2);
}
