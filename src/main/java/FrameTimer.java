/**
 * Declares nothing of its own; only the implicit default constructor exists.
 */
class FrameTimer
{
}
