import javax.microedition.lcdui.Image;

final class BitmapFont
{
    /** 
     * The set of glyphs for the font 
     */
    private static Image[] glyphs;
  
      /**
     *	Constructs a new object by loading the font image and splitting it
     *	into appropriate glyphs. 
     */
    BitmapFont() 
    {
	try {			
	    /* 
	     * Load the image and split it into glyphs.
	     */
	    Image image = Image.createImage("/font");
	    // Every construction reloads the sheet into the shared static array, replacing glyphs for
	    // all callers. glyphsFor reads indices up to 41, so the split must yield at least 42
	    // glyphs.
	    glyphs = FrameSequence.splitImage(image, 0, 0, 8, 6, 6, 10 );
	} catch(Exception ex) {			
	    // A failure is only printed. glyphs keeps its earlier value, which is null if no load ever
	    // succeeded, and glyphsFor then throws on any non-empty string.
	    System.out.println("Error:asd834" + ex);		
	} 
    }
  
    /**
     * Transforms a string into an array of Images by translating each character
     * into the corresponding glyph. Letters, digits and a few symbols are
     * supported; any other character is shown as a space.
     * @param s - the string to convert to an array of Images
     * @return an array of Images
     */
    public static Image[] glyphsFor(String s)
    {
	// There is one glyph per character, so the result length equals s.length(). An empty string
	// gives an empty array.
	Image[] i = new Image[s.length()];
	for (int v = 0; v < s.length(); v++)
	    {
		char c = s.charAt(v);
		switch (c)
		    {
                        /* Letters */
		    case 'A': case 'a': i[v] = glyphs[0]; break;
		    case 'B': case 'b': i[v] = glyphs[1]; break;
		    case 'C': case 'c': i[v] = glyphs[2]; break;
		    case 'D': case 'd': i[v] = glyphs[3]; break;
		    case 'E': case 'e': i[v] = glyphs[4]; break;
		    case 'F': case 'f': i[v] = glyphs[5]; break;
		    case 'G': case 'g': i[v] = glyphs[6]; break;
		    case 'H': case 'h': i[v] = glyphs[7]; break;
		    case 'I': case 'i': i[v] = glyphs[8]; break;
		    case 'J': case 'j': i[v] = glyphs[9]; break;
		    case 'K': case 'k': i[v] = glyphs[10]; break;
		    case 'L': case 'l': i[v] = glyphs[11]; break;
		    case 'M': case 'm': i[v] = glyphs[12]; break;
		    case 'N': case 'n': i[v] = glyphs[13]; break;
		    case 'O': case 'o': i[v] = glyphs[14]; break;
		    case 'P': case 'p': i[v] = glyphs[15]; break;
		    case 'Q': case 'q': i[v] = glyphs[16]; break;
		    case 'R': case 'r': i[v] = glyphs[17]; break;
		    case 'S': case 's': i[v] = glyphs[18]; break;
		    case 'T': case 't': i[v] = glyphs[19]; break;
		    case 'U': case 'u': i[v] = glyphs[20]; break;
		    case 'V': case 'v': i[v] = glyphs[21]; break;
		    case 'W': case 'w': i[v] = glyphs[22]; break;
		    case 'X': case 'x': i[v] = glyphs[23]; break;
		    case 'Y': case 'y': i[v] = glyphs[24]; break;
		    case 'Z': case 'z': i[v] = glyphs[25]; break;

		    /* Digits */
		    case '0': i[v] = glyphs[35]; break;
		    // The sheet stores digits 1 to 9 at 26 to 34, and 0 after them at 35. Index 36 is
		    // never read.
		    case '1': i[v] = glyphs[26]; break;
		    case '2': i[v] = glyphs[27]; break;
		    case '3': i[v] = glyphs[28]; break;
		    case '4': i[v] = glyphs[29]; break;
		    case '5': i[v] = glyphs[30]; break;
		    case '6': i[v] = glyphs[31]; break;
		    case '7': i[v] = glyphs[32]; break;
		    case '8': i[v] = glyphs[33]; break;
		    case '9': i[v] = glyphs[34]; break;
                            
                                /* Misc symbols */
                    case '#': i[v] = glyphs[37]; break;
                    case '.': i[v] = glyphs[38]; break;
                    case ' ': i[v] = glyphs[39]; break;
                    case '?': i[v] = glyphs[40]; break;
                    case '*': i[v] = glyphs[41]; break;
                    default: i[v] = glyphs[39]; break;
		    }
	    }

	return i;
    }
}
