/**
 * An empty class: nothing beyond the implicit default constructor.
 */
class Inventory
{
}
