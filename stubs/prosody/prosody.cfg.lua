-- Chat server for runs and tests: Debian's prosody on loopback, the port that ChatManager uses.
-- Plain authentication without TLS, as the app's Smack 3.2.1 connects; a multi-user chat component.
-- Started by stubs/prosody/prosody.sh (from .ci/run and the README's start).
pidfile = "/tmp/matchu-prosody/prosody.pid"
data_path = "/tmp/matchu-prosody/data"
log = { info = "/tmp/matchu-prosody/prosody.log" }
daemonize = true
certificates = "/tmp/matchu-prosody"

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 26222 }
plugin_paths = { "/tmp/matchu-prosody/plugins" } -- mod_bare_stream_error.lua, put there by prosody.sh
modules_enabled = { "roster", "saslauth", "disco", "private", "vcard", "ping", "register", "posix", "bare_stream_error" }
modules_disabled = { "s2s", "tls" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "localhost"

Component "conference.localhost" "muc"
    muc_room_locking = false
