package base;

/**
 * A point on the screen in pixels, with fractions.
 */
public class ScreenPoint
{
	public double x, y;

	public ScreenPoint(double _x, double _y) { x = _x; y = _y; }

	/**
	 * Squared distance to the other point.
	 */
	public double getDist2(ScreenPoint other)
	{
		return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y);
	}
}
