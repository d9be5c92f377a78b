/*
 * Glide resource decoder that wraps a File source in a SimpleResource as it is, ignoring the
 * requested width, height and options.
 */
package app.io.loader;

import java.io.File;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

public final class FileLoaderFactory implements ResourceDecoder {

	@Override
	public final Resource decode(Object source, int width, int height, Options options){
		File model = (File)source;
		return new SimpleResource(model);
	}
	@Override
	public final boolean handles(Object source, Options options){
		File model = (File)source;
		// Accepts every File; a source of any other type fails at the cast above.
		return true;
	}
}
