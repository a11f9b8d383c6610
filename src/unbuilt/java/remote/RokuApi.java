package remote;

import annotations.PathParam;
import annotations.RequestPath;

import http.ResponseContent;

import rest.ApiCall;

/**
 * Each call maps to a path under the port 8060 base URL, with {key} or {id} filled from the
 * annotated parameter.
 */
public interface RokuApi {

    @RequestPath("/keypress/{key}")
    ApiCall<ResponseContent> keyPress(@PathParam("key") String key);

    @RequestPath("/keydown/{key}")
    ApiCall<ResponseContent> keyDown(@PathParam("key") String key);

    @RequestPath("/keyup/{key}")
    ApiCall<ResponseContent> keyUp(@PathParam("key") String key);

    @RequestPath("/launch/{id}")
    ApiCall<ResponseContent> launch(@PathParam("id") String id);
}
