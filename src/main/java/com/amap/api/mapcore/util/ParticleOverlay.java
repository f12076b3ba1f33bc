/*
 * Declares a particle overlay set up through setters for emission rate, size, seed, duration,
 * looping and pluggable color, velocity, emission, shape and over-life modules, and reports its
 * particle count.
 */
package com.amap.api.mapcore.util;

import com.amap.api.maps.model.particle.ColorGenerate;
import com.amap.api.maps.model.particle.ParticleEmissionModule;
import com.amap.api.maps.model.particle.ParticleOverLifeModule;
import com.amap.api.maps.model.particle.ParticleShapeModule;
import com.amap.api.maps.model.particle.VelocityGenerate;

/**
 * Extends BaseOverlay, so it also carries the map-config, validity and removability calls.
 */
public interface ParticleOverlay extends BaseOverlay {
    void setEmissionRate(int rate);

    void setSize(int w,int h);

    void setSeed(long seed);

    void setColorGenerator(ColorGenerate colorGenerate);

    void setEmissionModule(ParticleEmissionModule particleEmissionShapeModule);

    void setOverLifeModule(ParticleOverLifeModule particleOverLifeModule);

    void setShapeModule(ParticleShapeModule particleShapeModule);

    void setVelocityGenerator(VelocityGenerate velocityGenerate);

    void setLooping(boolean loop);

    int getParticleCount();

    void setDuration(long duration);
}
