package com.mivorio.dev623845.app681463;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	@Override
	public final void a(GlideBuilder builder) { builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888; }
}
