#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class paths and runs Debian's aapt,
# which writes R (the app's and the libraries') and the resource apk that Robolectric reads.
# Called by exec-maven-plugin: android-resources.sh <basedir> <build directory>
set -euo pipefail
base=$1; target=$2
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "$framework is missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # <aar> <classes dir>; prints the unpack dir
  local aar=$1 classes=$2 dir
  dir="$target/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  mkdir -p "$classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -x "META-INF/*" -d "$classes" 2>/dev/null || [ $? = 11 ]
  done
  echo "$dir"
}

res_args=(-S "$base/src/main/res")
packages=()
IFS=: read -r -a compile_aars < "$target/aar-compile.txt" || true
for aar in "${compile_aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
done
IFS=: read -r -a test_aars < "$target/aar-test.txt" || true
for aar in "${test_aars[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat "$target/aar-compile.txt"):" in *":$aar:"*) continue;; esac
  unpack "$aar" "$target/test-classes" >/dev/null
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -I "$framework" \
  --custom-package com.valvira.m.matchu \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" \
  -F "$target/app-resources.ap_"
