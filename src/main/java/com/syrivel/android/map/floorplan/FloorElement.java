/*
 * Holds one floor shape, a wall or a booth, with its geo points, label texts, color and triangle
 * mesh. The owning FloorPlan sets its scale ratio and then calls scaleVertices once per element.
 * That call turns the x,y pair buffer into an x,y,z buffer in world units and fills center,
 * worldSize and the four-corner bounding quad. getAngle and the booth hit test in FloorPlan read
 * the vertices after that call, so they expect the x,y,z layout.
 */
package com.syrivel.android.map.floorplan;

import android.graphics.PointF;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.android.map.floorplan.loader.BoothType;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;

import java.util.List;

public class FloorElement {

   /**
    * Index order that draws the bounding quad as two triangles, corners 0,1,2 and 1,3,2. It
    * matches the left-top, right-top, left-bottom, right-bottom order of
    * floorElementVerticesBounds.
    */
   public static final char[] FLOOR_ELEMENT_VERTICES_BOUNDS_INDICES = {0, 1, 2, 1, 3, 2};

   private PointF worldSize=new PointF();

   private static final int FIVE_VERTICES = 15;
   private final FloorPlan floorPlan;
   private final BoothType elementType;
   private final String boothId;
   private final List<LatLng> points;
   private final String[] texts;
   private final int color;
   /**
    * Starts as x,y pairs from the shape file and is replaced by an x,y,z array in world units
    * inside scaleVertices.
    */
   private float[] vertices;
   private short[] indices;
   private PointF center =new PointF();
   private boolean visible=true;
   /**
    * Null until scaleVertices runs.
    */
   private float[] floorElementVerticesBounds;

   public FloorElement(FloorPlan floorPlan,
                       BoothType elementType,
                       String boothId,
                       List<LatLng> points,
                       float[] vertices,
                       short[] indices,
                       String[] texts,
                       int color) {
      this.floorPlan = floorPlan;
      this.elementType = elementType;
      this.boothId = boothId;
      this.points = points;
      this.texts = texts;
      this.color = color;
      this.vertices=vertices;
      this.indices=indices;
   }

   /**
    * Each pair is first added to mapBounds unscaled, then divided by the floor's vertex scale
    * ratio and copied out with z set to 0. The output holds 3 floats per point, so 4 points in 8
    * floats become 12 floats. A second run would read the x,y,z array as pairs, so it must run
    * once per element.
    */
   public void scaleVertices(CompiledShapeBounds mapBounds){
      float[] fourVertices = new float[vertices.length + vertices.length / 2];
      CompiledShapeBounds elementsBounds = new CompiledShapeBounds();
      int vertexIndex=0;
      for(int i=0;i< vertices.length;i+=2,vertexIndex+=3){
         mapBounds.include(vertices[i],vertices[i+1]);
         vertices[i]/=floorPlan.getVertexScaleRatio();
         vertices[i+1]/=floorPlan.getVertexScaleRatio();
         fourVertices[vertexIndex]=vertices[i];
         fourVertices[vertexIndex+1]=vertices[i+1];
         fourVertices[vertexIndex+2]=0.0f;
         elementsBounds.include(vertices[i], vertices[i + 1]);
      }
      vertices=fourVertices;
      // center and worldSize are taken from the scaled coordinates, so both are in world units.
      center.set(elementsBounds.centerX(),elementsBounds.centerY());
      worldSize.set(elementsBounds.width(),elementsBounds.height());


      floorElementVerticesBounds= new float[]{
            elementsBounds.left, elementsBounds.top, 0.0f,
            elementsBounds.right, elementsBounds.top, 0.0f,
            elementsBounds.left,  elementsBounds.bottom, 0.0f,
            elementsBounds.right,  elementsBounds.bottom, 0.0f
      };
   }

   /**
    * Compares the length of each segment between consecutive vertices, stepping 3 floats at a time
    * with no closing segment back to the first vertex, and keeps the first longest one. atan2
    * gives degrees in (-180, 180]; negatives get 180 added, so the result lies in [0, 180].
    * Example: a longest segment from (0,0) to (0,-2) gives -90, which is returned as 90. With
    * fewer than two vertices, or only zero-length segments, dominantLine stays all zero and the
    * result is 0.
    */
   public float getAngle()
   {
      //search for the largest line in the graphical representation.
      // we assume that the dominant line
      //in the stand represents its direction
      float[] dominantLine=new float[4];
      double dominantLineSizeSquare=0;
     for(int vertexIndex=0;vertexIndex<=vertices.length-6;vertexIndex+=3)
     {
       float x1=vertices[vertexIndex];
       float x2=vertices[vertexIndex+3];
       float y1=vertices[vertexIndex+1];
       float y2=vertices[vertexIndex+4];
       double lineSizeSquare=Math.sqrt(Math.pow(x1-x2,2)+Math.pow(y1-y2,2));
       if(dominantLineSizeSquare<lineSizeSquare) {
          dominantLineSizeSquare = lineSizeSquare;
          dominantLine[0]=x1;
          dominantLine[1]=y1;
          dominantLine[2]=x2;
          dominantLine[3]=y2;
       }
     }
      float rotationAngle= (float) Math.toDegrees(Math.atan2(dominantLine[3]-dominantLine[1],dominantLine[2]-dominantLine[0]));
      if(rotationAngle<0.0f) {
         rotationAngle+=180.0f;
      }
       return rotationAngle;
   }

   public int getColor() {
      return color;
   }

   public String[] getTexts() {
      return texts;
   }
   /**
    * Returns false for an empty array and also when every entry is empty; for example, {"", ""}
    * joins to "" and yields false.
    */
   public boolean hasText(){
      if(texts.length==0){

         return false;
      }
      return !TextUtils.isEmpty(TextUtils.join("", texts));
   }

   /**
    * Returns the first text entry, or an empty string when there is none.
    */
   public String getShortLabel(){
      if(texts.length==0){
         return "";
      }
      return texts[0];
   }

   public PointF getWorldSize() {
      return worldSize;
   }

   public float[] getVertices() {
      return vertices;
   }

   public short[] getIndices() {
      return indices;
   }

   public PointF getCenter() {

      return center;
   }

   public BoothType getType() {
      return elementType;
   }

   public String getBoothId() {
      return boothId;
   }

   public String getFloorId() {
      return floorPlan.getFloorId();
   }

   public List<LatLng> getPoints() {
      return points;
   }

   public float[] getFloorElementVerticesBounds() {
      return floorElementVerticesBounds;
   }

   /**
    * Elements start visible; only the flag is stored here.
    */
   public void setVisible(boolean visible) {
     this.visible=visible;
   }
   public boolean visible(){
      return visible;
   }

   public FloorPlan getFloorPlan() {
      return floorPlan;
   }
}
