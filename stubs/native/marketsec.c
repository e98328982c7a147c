/* Stand-in for the maker's native library marketsec-mk-2345, which can't be had: HookLoader loads it
 * through SoLoader before the app's init goes on. It holds nothing; loading it is all that is asked. */
int marketsec_stand_in(void) { return 0; }
