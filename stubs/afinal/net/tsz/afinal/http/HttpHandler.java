// Stand-in for afinal's net.tsz.afinal.http.HttpHandler (the afinal Android library): the handle
// FinalHttp.download returns for a running request. Callers only keep it.
package net.tsz.afinal.http;

/**
 * Empty, unlike afinal's HttpHandler, whose stop() cancels the running request.
 */
public class HttpHandler<T> {
}
