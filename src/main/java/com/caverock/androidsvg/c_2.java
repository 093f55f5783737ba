package com.caverock.androidsvg;

public class c_2 {

   public a_2.r    a = null;
   public b_2      b = null;
   public String   c = null;
   public d_2.b_2  d = null;
   public String   e = null;
   public d_2.b_2  f = null;

   /**
    * Returns true if {@link #a} has been set and its {@code f()} is positive.
    */
   public boolean a() {
      return (a != null) && (a.f() > 0);
   }
   
   /**
    * Returns true if {@link #b} has been set.
    */
   public boolean b() {
      return (b != null);
   }

   /**
    * Returns true if {@link #c} has been set.
    */
   public boolean c() {
      return (c != null);
   }

   /**
    * Returns true if {@link #e} has been set.
    */
   public boolean d() {
      return (e != null);
   }

   /**
    * Returns true if {@link #d} has been set.
    */
   public boolean e() {
      return (d != null);
   }


   /**
    * Returns true if {@link #f} has been set.
    */
   public boolean f() {
      return (f != null);
   }


   /**
    * Replaces f with a new d_2.b_2 built from the four values and returns this object, so several
    * calls can be chained on one instance.
    */
   public c_2 g(float minX, float minY, float width, float height) {
      f = new d_2.b_2(minX, minY, width, height);
      return this;
   }

}
