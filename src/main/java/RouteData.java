/**
 * Declares nothing; only the default constructor exists.
 */
class RouteData
{
}
