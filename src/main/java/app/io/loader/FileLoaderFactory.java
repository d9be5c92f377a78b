package app.io.loader;

import java.io.File;

import k1.h_2;
import k1.j_2;

import m1.w_2;

import u1.b_2;

public final class FileLoaderFactory implements j_2 {

	@Override
	public final w_2 a(Object source, int width, int height, h_2 options){
		File model = (File)source;
		return new b_2(model);
	}
	@Override
	public final boolean b(Object source, h_2 options){
		File model = (File)source;
		return true;
	}
}
