#!/usr/bin/env bash
# Starts or stops the chat server (Debian's prosody) with the config beside this script: prosody.sh start | stop
set -eu
cfg=$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua
dir=/tmp/matchu-prosody
mkdir -p $dir/data $dir/plugins
cp "$(dirname "$cfg")"/mod_*.lua $dir/plugins/
chown -R prosody:prosody $dir 2>/dev/null || true
case "$1" in
  start) (exec 3<>/dev/tcp/127.0.0.1/26222) 2>/dev/null && exit 0
         prosodyctl --config "$cfg" start
         for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/26222) 2>/dev/null && exit 0; sleep 0.2; done
         echo "prosody did not start" >&2; cat $dir/prosody.log >&2; exit 1;;
  stop) prosodyctl --config "$cfg" stop || true;;
esac
