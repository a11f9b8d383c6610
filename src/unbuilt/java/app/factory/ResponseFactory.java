/*
 * Builds a RegistryContext from a BoundedCache of the given size and the caller's handler. Every
 * context shares one static MenuItemList.
 */
package app.factory;

import menu.MenuItemList;

import cache.BoundedCache;

import registry.RegistryContext;

public abstract class ResponseFactory {
    public static final MenuItemList pool = new MenuItemList(8);

    public static RegistryContext createResponse(int i, ResponseHandler responseHandler) {
        return new RegistryContext(new BoundedCache(i), false, responseHandler, pool, 2);
    }
}
