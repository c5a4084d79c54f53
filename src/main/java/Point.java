final class Point {

	int y;
	int x;

	Point(){
		x = 0;
		y = 0;
	}
	 /**
	  * The x and y arguments are ignored. This form only starts y at 50.
	  */
	 Point(int x, int y) {
		 this.y = 50;
		this.x = 0;
	}
}
