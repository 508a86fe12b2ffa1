/**
 * Declares no fields or methods; only the default constructor exists.
 */
class InfoPanel
{
}
