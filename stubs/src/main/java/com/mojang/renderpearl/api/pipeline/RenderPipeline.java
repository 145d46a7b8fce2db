// Stand-in for Mojang's RenderPipeline: a named way of drawing.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String location) {}
