class TimingConfig
{
	// ms before the obstacle comes in
	int idleDelay;
}
