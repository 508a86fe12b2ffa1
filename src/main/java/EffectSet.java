/**
 * An empty class with no fields or methods beyond the default constructor.
 */
class EffectSet
{
}
