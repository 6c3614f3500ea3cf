/*
 * Builds a libGDX model that extrudes a point outline along +Z by width, using one red material
 * named by name, and wraps it with the given parameters in an ExtrusionModelData. When isEdge is
 * set, it first adds a front cap at the outline and a back cap shifted by width, both triangulated
 * by ear clipping. It then adds one quad per consecutive pair of points, blending normals across
 * gentle corners, with u texture coordinates running from 1 down to 0 along the outline's length.
 * All geometry goes into one mesh part inside one model part.
 */
package lanrovio;

import collection.ItemList;
import vectors.Vector32;
import modeldata.ModelData;
import params.ExtrusionParams;
import rendering.ExtrusionModelData;
import shapes.ShapeBuilder;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.ShortArray;

public class ExtrusionBuilder implements ShapeBuilder {

    @Override
    public ModelData build(ExtrusionParams extrusionParams, ItemList<Vector32> absPoints, float width, String name, boolean isEdge) {

        BoundingBox bounds = new BoundingBox();
        bounds.inf();

        ModelBuilder modelBuilder = new ModelBuilder();
        MeshBuilder extModelBuilder = new MeshBuilder();
        modelBuilder.begin();
        // Every vertex call supplies 14 floats in this attribute order: position, normal,
        // binormal, tangent, then one UV pair.
        extModelBuilder.begin(new VertexAttributes(
                        VertexAttribute.Position(),
                        VertexAttribute.Normal(),
                        VertexAttribute.Binormal(),
                        VertexAttribute.Tangent(),
                        VertexAttribute.TexCoords(0)),
                GL20.GL_TRIANGLES);

        extModelBuilder.part("extrusion", GL20.GL_TRIANGLES);

        /*
        Register front face
         */
        if(isEdge) {

            // The triangulation uses only x and y, while the cap vertices keep each point's own z.
            float[] vArray = new float[absPoints.size * 2]; //2 dimension point array

            int it = 0;
            for(int i = 0; i < absPoints.size; i++) {
                vArray[it++] = absPoints.get(i).x;
                vArray[it++] = absPoints.get(i).y;
            }

            // Triangulator indices refer to points in outline order, which matches the order in
            // which the front vertices are emitted below.
            ShortArray indices = new EarClippingTriangulator().computeTriangles(vArray);

            for (int i = 0; i < absPoints.size; i++) {
                final Vector32 point = absPoints.get(i);
                // The front cap faces -Z, with binormal +X, tangent -Y and zero UVs.
                extModelBuilder.vertex(point.x, point.y, point.z,
                        0, 0, -1,
                        1, 0, 0,
                        0, -1, 0, 0, 0);

                bounds.ext(point.x, point.y, point.z);
            }

            for (int i = 0; i < indices.size; ) {
                extModelBuilder.triangle(indices.get(i++), indices.get(i++), indices.get(i++));
            }

            // back face, shifted along the extrusion axis
            for( int i = 0; i < absPoints.size; i++ ){

                Vector32 translate = new Vector32( Vector32.AXIS_Z );
                translate.scale( width );
                final Vector32 translated = new Vector32( absPoints.get( i ) );
                translated.add( translate );

                extModelBuilder.vertex(translated.x, translated.y, translated.z,
                        0, 0, 1,
                        -1, 0, 0,
                        0, 1, 0, 0, 0);

                bounds.ext(translated.x, translated.y, translated.z);
            }

            // Back cap vertices follow the n front ones, so indices are offset by absPoints.size;
            // each triangle's order is reversed to flip its winding to face +Z.
            for( int i = 0; i < indices.size; i+=3 ) {
                extModelBuilder.triangle(
                    (short)(indices.get( i + 2 ) + absPoints.size),//first translated point
                    (short)(indices.get( i + 1 ) + absPoints.size),
                    (short)(indices.get( i + 0 ) + absPoints.size)
                );
            }
        }

        /*
        Register side faces
         */
        final Vector32 translate = new Vector32( Vector32.AXIS_Z );
        translate.scale( width );

        ItemList<Vector32> norms = new ItemList<Vector32>(16);

        // One side normal per segment, found by crossing the segment's direction with +Z, so a
        // segment along +X gets (0,-1,0).
        for( int npoint = 0; npoint < absPoints.size - 1; npoint++ ){

            Vector32 nv = new Vector32( absPoints.get( npoint + 1 ) );
            nv.subtract( new Vector32( absPoints.get( npoint ) ) );
            nv.normalize();

            final Vector32 axis = new Vector32( translate );
            axis.normalize();
            nv.cross( axis );
            nv.normalize();

            norms.add( nv );
        }

        // totDist is the outline's open length; no segment joins the last point back to the first.
        float totDist = 0;
        for( int tpoint = 1; tpoint < absPoints.size; tpoint++ ){
            totDist += absPoints.get( tpoint -1 ).distanceTo( absPoints.get( tpoint ) );
        }

        // v1 puts the extrusion depth on the same scale as u: points (0,0,0), (3,0,0), (3,4,0)
        // give totDist 7, and a width of 7 gives v1 = 1.
        final float v0 = 0, v1 = translate.length() / totDist;
        float texU = 1;

        for( int mpoint = 0; mpoint < absPoints.size -1 ; mpoint++ ){

            // Neighbour normals wrap around, so the first segment looks at the last and the last
            // at the first; with two points, the only segment is its own neighbour.
            final int prev = ( mpoint > 0 )? mpoint - 1 : norms.size - 1;
            final Vector32 prevnorm = norms.get( prev );
            final Vector32 norm = norms.get( mpoint );
            final Vector32 nextnorm = ( mpoint < absPoints.size - 2 )? norms.get( mpoint + 1 ) : norms.get( 0 );

            Vector32 n1 = new Vector32( norm );
            Vector32 n2 = new Vector32( norm );

            // A neighbour within roughly 45 degrees (dot above 0.7) is blended into this end's
            // normal to smooth the shared edge; sharper corners keep the flat segment normal.
            if (prevnorm.dot( norm ) > 0.7f ) {
                final Vector32 sum = new Vector32( prevnorm );
                sum.add( norm );
                n1 = sum.multiply( 2, 2, 2 );
                n1.normalize();
            }

            if( nextnorm.dot( norm ) > 0.7f ){
                final Vector32 sum = new Vector32( nextnorm );
                sum.add( norm );
                n2 = sum.multiply( 2, 2, 2 );
                n2.normalize();
            }

            // nvs runs from the next point back to this one and fills the binormal slot; each
            // tangent is the end's normal crossed with it.
            final Vector32 nvs = new Vector32( absPoints.get( mpoint ) );
            nvs.subtract( absPoints.get( mpoint + 1 ) );
            nvs.normalize();

            final Vector32 t1 = new Vector32( n1 );
            t1.cross( nvs );
            t1.normalize();

            final Vector32 t2 = new Vector32( n2 );
            t2.cross( nvs );
            t2.normalize();

            final float ndist = new Vector32( absPoints.get( mpoint ) ).distanceTo( absPoints.get( mpoint + 1 ) );
            final short[] pvtIds = new short[ 4 ];

            int nvt = 0;

            final Vector32 position = new Vector32( absPoints.get( mpoint ) );

            pvtIds[ nvt++ ] = extModelBuilder.vertex(position.x, position.y, position.z,
                    n1.x, n1.y, n1.z,
                    nvs.x, nvs.y, nvs.z,
                    t1.x, t1.y, t1.z,
                    /*uvs*/
                    texU, v0);

            final Vector32 translation = new Vector32( absPoints.get( mpoint ) );
            translation.add( translate );

            pvtIds[ nvt++ ] = extModelBuilder.vertex(translation.x, translation.y, translation.z,
                    n1.x, n1.y, n1.z,
                    nvs.x, nvs.y, nvs.z,
                    t1.x, t1.y, t1.z,
                    /*uvs*/
                    texU, v1);

            final float[] np2Data = new float[14];
            int npt = 0;

            final Vector32 tpoint = new Vector32( absPoints.get( mpoint + 1 ) );
            tpoint.add( translate );

            np2Data [ npt++ ] = tpoint.x;
            np2Data [ npt++ ] = tpoint.y;
            np2Data [ npt++ ] = tpoint.z;
            np2Data [ npt++ ] = n2.x;
            np2Data [ npt++ ] = n2.y;
            np2Data [ npt++ ] = n2.z;
            np2Data [ npt++ ] = nvs.x;
            np2Data [ npt++ ] = nvs.y;
            np2Data [ npt++ ] = nvs.z;
            np2Data [ npt++ ] = t2.x;
            np2Data [ npt++ ] = t2.y;
            np2Data [ npt++ ] = t2.z;
            // u drops by this segment's share of the outline, so in the 3-4 example the corner
            // sits at 4/7 and the end at 0.
            texU -= ndist / totDist;
            np2Data [ npt++ ] = texU;
            np2Data [ npt++ ] = v1;

            // The far translated corner is passed as a 14-float array with the same layout as the
            // other vertex calls.
            pvtIds[ nvt++ ] = extModelBuilder.vertex(
                    np2Data
            );

            final Vector32 next = new Vector32( absPoints.get( mpoint + 1 ) );

            pvtIds[ nvt++ ] = extModelBuilder.vertex(next.x, next.y, next.z,
                    n2.x, n2.y, n2.z,
                    nvs.x, nvs.y, nvs.z,
                    t2.x, t2.y, t2.z,
                    /*uvs*/
                    texU, v0);

            //Finishing faces in inverse order
            extModelBuilder.rect(pvtIds[ 3 ], pvtIds[ 2 ], pvtIds[ 1 ], pvtIds[ 0 ]);

            bounds.ext(position.x,position.y,position.z);
            bounds.ext(translation.x,translation.y,translation.z);
            bounds.ext(tpoint.x,tpoint.y,tpoint.z);
            bounds.ext(next.x,next.y,next.z);
        }

        // The material is a solid red diffuse colour carrying name; extrusionParams only travels
        // with the result.
        Attribute ma = new ColorAttribute( ColorAttribute.Diffuse, 1.f, 0.f, 0.f, 1f);
        Material mat = new Material( name,ma );

        // Ending the mesh builder closes its part and yields the mesh, which must happen before
        // the model builder ends.
        modelBuilder.part("Extrusion", extModelBuilder.end(), GL20.GL_TRIANGLES, mat);

        Model m = modelBuilder.end();

        return new ExtrusionModelData(m, extrusionParams);
    }
}
