/*
 * Maps each shading model type to the source of its per-quality shader configurations, filled once
 * at construction. DEFAULT and PBR use the two provider classes, and a type not put here maps to
 * null.
 */
package app.shader2;

import java.util.EnumMap;
import java.util.Map;

import material.ShadingModel.ShadingModelType;

public final class ShadingRegistry
{
    public final Map<ShadingModelType, ShadingSource> configsByModel;
    
    public ShadingRegistry() {
        this.configsByModel = new EnumMap<ShadingModelType, ShadingSource>(ShadingModelType.class);
        this.configsByModel.put(ShadingModelType.DEFAULT, new QualityShaderProvider());
        this.configsByModel.put(ShadingModelType.LAMBERT, new LambertShading());
        this.configsByModel.put(ShadingModelType.PHONG, new PhongShading());
        this.configsByModel.put(ShadingModelType.PBR, new DefaultShaderProvider());
        this.configsByModel.put(ShadingModelType.VELVET, new VelvetShading());
    }
}
