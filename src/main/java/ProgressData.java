/**
 * An empty class with only the implicit default constructor.
 */
class ProgressData
{
}
