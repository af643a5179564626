package base;

/**
 * A pair of integer coordinates: a case of the board (x column, y row) or a point on the screen.
 */
public class Coords
{
	public int x, y;

	public Coords() { this(0, 0); }
	public Coords(int _x, int _y) { set(_x, _y); }

	public void set(int _x, int _y) { x = _x; y = _y; }
	public void set(Coords other) { set(other.x, other.y); }

	@Override public boolean equals(Object o)
	{
		return o instanceof Coords && ((Coords) o).x == x && ((Coords) o).y == y;
	}
	@Override public int hashCode() { return 31 * x + y; }
}
