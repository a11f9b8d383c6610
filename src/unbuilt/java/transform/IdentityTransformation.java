package transform;

import android.content.Context;

import java.security.MessageDigest;

import transformation.Transformation;

import resource.Resource;

/**
 * A {@link Transformation} which returns the passed in resource directly.
 */
public final class IdentityTransformation implements Transformation {
  /**
   * The class holds no state, so one shared instance serves everyone.
   */
  public static final IdentityTransformation IDENTITY = new IdentityTransformation();

  /**
   * Adds nothing to the cache key, since the output equals the input.
   */
  @Override
  public final void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public final Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
    // Output size is ignored.
    return resource;
  }
}
