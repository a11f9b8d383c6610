/*
 * Declares one call that builds a DataFetcher from a given model loader.
 */
package app.codec;

import com.bumptech.glide.manager.r_2;

public interface DataFactory {
    DataFetcher createFetcher(r_2 modelLoader);
}
