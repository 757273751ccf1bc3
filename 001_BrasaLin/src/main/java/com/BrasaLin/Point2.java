/*
 * Represents a point with x, y and z coordinates, integer kind and order tags and a weight, and
 * supplies planar geometry on it. Ordering, position equality, orientation against a line,
 * collinearity and the circumcenter use only x and y; distance3D also uses z. A static table of
 * three strings, built at class load, supplies the toString prefix and the text printed for
 * degenerate input. Comparators come from PointComparator, selected by an integer mode.
 */
package com.BrasaLin;

import java.util.Comparator;

public class Point2
       {double x;
        double y;
        double z;
        int kind,order;
        double weight;

      public int getKind()
        {return kind;}
      
      public int getOrder()
        {return order;}
      
      public double getWeight()
        {return weight;}
        
      /**
       * Delegates down to the three-coordinate constructor, so z is 0.0; kind, order and weight
       * keep their default 0.
       */
      public Point2()
        {this(0,0);}

        public Point2(double x, double y,double z,double weight,int order,int kind)
        {this.x=x;this.y=y;this.z=z; 
        this.weight=weight; 
        this.kind=kind;this.order=order;}
        
         /**
          * weight and order keep their default 0.
          */
         public Point2(double x, double y,double z,int kind)
        {this.x=x;this.y=y;this.z=z; 
        this.kind=kind;}
        
        public Point2(double x, double y,double z) 
        {this.x=x;this.y=y;this.z=z;}

        public Point2(double x, double y)
        {this(x, y, 0.0);}

        /**
         * Copies only the coordinates; kind, order and weight of the new point stay 0.
         */
        public Point2(Point2 p) 
        {this.x=p.x;this.y=p.y;this.z=p.z;}
        
        public double getX() 
        {return this.x;} 
        
        public void setX(double x)
        {this.x = x;}
        
        public double getY() 
        {return this.y;} 
        
        public void setY(double y)
        {this.y = y;}

        public double getZ() 
        {return this.z;} 
        
        public void setZ(double z)
        {this.z = z;}        
        
        /**
         * Squared planar distance with no square root, useful for comparing distances; (0,0) to
         * (3,4) gives 25.
         */
        double distanceSquared(Point2 p)
        {return (p.x-x)*(p.x-x)+(p.y-y)*(p.y-y);}
        
        double distanceSquared(double _x,double _y)
        {return (_x-x)*(_x-x)+(_y-y)*(_y-y);}

        boolean isLessThan(Point2 p){
            //sort by non-decreasing x coord then by non-decreasing y coord
            if (this.x < p.x) 
                return true;
            // Reaching here with unequal x means this.x is larger or one value is NaN; both cases
            // return false.
            if (this.x != p.x) 
                return false;
            return this.y < p.y;   
        }
        
         boolean isGreaterThan(Point2 p){
            //greater in x coord, then in y coord when x is equal
            if (this.x > p.x) 
                return true;
            if (this.x != p.x) 
                return false;
            return this.y > p.y;   
        }
         
        /**
         * Exact == on x and y only; z is ignored, and 0.0 and -0.0 count as the same.
         */
        public boolean isSamePosition(Point2 p){
            if (this.x != p.x) 
                return false;
            return this.y == p.y;   
        }
        
        public int classifyRegion(Point2 start, Point2 end) 
           {//classifies this point against the line through start and end: 1 or 2 for the two sides,
            //when collinear 3 before start, 4 beyond end, 0 in between
            double s1 = end.x - start.x;
            double t1 = end.y - start.y;
            double s2 = this.x - start.x;
            double t2 = this.y - start.y;

            // Worked case: start (0,0), end (1,0), this (0,1) gives s1=1, t1=0, s2=0, t2=1, so
            // triarea2 = 0*0 - 1*1 = -1 and the result is 1; a point below that line gives 2.
            double triarea2 = t1*s2 - s1*t2;//this is twice the area of the triangle start, end and this, signed version.
            
            if (triarea2 < 0)
                return 1;
            
            if (triarea2 > 0)
                return 2;
            
            //on line, triarea2=0 => collinear, use x-coor
            if (s1 > 0)
                {if (this.x < start.x) return 3;
                if (end.x < this.x) return 4;
                return 0;}
            
            if (s1 < 0)
                {if (this.x > start.x) return 3;
                if (end.x > this.x) return 4;
                return 0;}
            
            //same x for start and end, use y coor
            if (t1 > 0)
                {if (this.y < start.y) return 3;
                if (end.y < this.y) return 4;
                return 0;}
            
            if (t1 < 0)
                {if (this.y > start.y) return 3;
                if (end.y > this.y) return 4;
                return 0;}
            
            // Reached only when start and end coincide (s1 and t1 both zero), so no line is
            // defined; prints strings[1] and returns 5.
            System.out.println(strings[1]); 
       return 5; 
          
           }
       
       @Override 
           public String toString()
           {return new String(strings[2]+x+""+y+""+z+"");}
        
       /**
        * Same value as the square root of distanceSquared, computed with Math.pow.
        */
       public double distance2D(Point2 otherpoint)
           {return Math.sqrt(( Math.pow(otherpoint.getX()-this.x,2)+ Math.pow(otherpoint.getY()-this.y,2)));}
       
       public double distance3D (Point2 otherpoint)
           {return Math.sqrt(( Math.pow(otherpoint.getX()-this.x,2)+ Math.pow(otherpoint.getY()-this.y,2)+ Math.pow(otherpoint.getZ()-this.z,2)));}
       
       public String formatXYZ() 
           {return "" + x + " " + y + " " + z;}
           
       String formatXY()
           {return "" + x + " " + y;}
       
       boolean isCollinear(Point2 start, Point2 end) 
       {//true when this point lies on the line through start and end
           double cross = (end.y - start.y) * (this.x - start.x) - (end.x - start.x) * (this.y - start.y);
           // Exact floating comparison, so points that are off the line only by rounding error
           // count as not collinear.
           int  comptype= cross > 0 ? 1 : cross == 0 ? 0 : -1;
           
           return comptype==0;
       }
       
        /**
         * Uses this as the first vertex and solves the two perpendicular-bisector equations by
         * Cramer's rule. For this (0,0), b (2,0) and c (0,2): sumB=0, sumC=2 and det=4, which
         * gives (1,1). With collinear points det is 0: a message is printed and the division still
         * runs, so the coordinates come out infinite or NaN. The result has z 0 and default tags.
         */
        Point2 circumcenter(Point2 b, Point2 c)
        {//Circumcenter,  note the circumcircle is the circle drawn through the three vertices of a triangle and the circumcenter is its center
            double sumB = ((b.x - c.x)*(b.x + c.x) + (b.y - c.y)*(b.y + c.y))/2.;
            double sumC = ((c.x - this.x)*(c.x + this.x) + (c.y - this.y)*(c.y + this.y))/2.;
            double det = (b.x - c.x)*(c.y - this.y) - (c.x - this.x)*(b.y - c.y);
            
            if (det == 0)//collinear points
                System.out.println(strings[0]);
            
            return new Point2((sumB*(c.y - this.y) - sumC*(b.y - c.y))/det, (sumC*(b.x - c.x) - sumB*(c.x - this.x))/det);
        }   
        
        public static Comparator<Point2> comparator(int mode)
        {return new PointComparator(mode);}
        
        
        /**
         * Same as comparator(0).
         */
        public static Comparator<Point2> defaultComparator()
        {return new PointComparator(0);}

    private static final String[] strings;
    
    /**
     * Runs three passes; each XORs every char with one of five key chars by pos%5, interns the
     * result and fills s[0], s[1], then s[2]. The third pass sets xstringpos to 2, which ends the
     * loop.
     */
    static 
    {String[] s = new String[3];
    
    String xstring="";
     int xstringpos=-1;
do {
   char[] charray = xstring.toCharArray();
    int len =charray.length;
    for (int pos = 0; pos < len; pos++) 
        {
        switch (pos%5)
        {case 0:
          charray[pos] = (char) (charray[pos] ^ 't') ;
          break;
          case 1:
          charray[pos] = (char) (charray[pos] ^ 'B') ;
          break;
          case 2:
          charray[pos] = (char) (charray[pos] ^ '&') ;
          break;
          case 3:
          charray[pos] = (char) (charray[pos] ^ 'B') ;
          break;
          case 4:
          charray[pos] = (char) (charray[pos] ^ 'p') ;
          break;  
        }
           
    }
     String dString= (new String(charray)).intern();
     
     switch (xstringpos)//set string
     {case -1:
        s[0] = dString;
        xstringpos=0;
        xstring="";     
        break;
     case 0:
        s[1] = dString;
        xstringpos=1;
        xstring="";     
         break;
     case 1:
          s[2] = dString;
          xstringpos=2;
         break;
        
    }   
}while (xstringpos!=2);

    strings=s;
}

    /**
     * Static, so a single value is shared by every point.
     */
    public static int mode;
    public static final int INSIDE=0;
    public static final int BEFORE=1;
    public static final int AFTER=2;
    public static final int ABOVE=3;
    public static final int BELOW=4;
    public static final int OUTSIDE=5;
    
    
} // class Point2
