/*
 * Declares a final class in app.photo that has no members.
 */
package app.photo;

public final class PhotoLoaderHolder
{
}
