final class Point {

	int counter;
	int speed;

	Point(){
		speed = 0;
		counter = 0;
	}
	 /**
	  * The x and y arguments are ignored. This form only starts counter at 50.
	  */
	 Point(int x, int y) {
		 counter = 50;
		speed = 0;
	}
}
