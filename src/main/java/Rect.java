/**
 * A rectangle by its four edges, used for sprite bounds, collision boxes and movement limits.
 */
final class Rect
{
	int left;
	int top;
	int right;
	int bottom;

	Rect()
	{
	}

	Rect(int left, int top, int right, int bottom)
	{
		set(this, left, top, right, bottom);
	}

	static void set(Rect rect, int left, int top, int right, int bottom)
	{
		rect.left = left;
		rect.top = top;
		rect.right = right;
		rect.bottom = bottom;
	}
}
