package yo.host.config.device

/** What this device is up to. */
object HostCheck {
    /** Animated transitions need a heap of 64 MB or more. */
    fun isDeviceAllowed(): Boolean = Runtime.getRuntime().maxMemory() >= 64L shl 20
}
