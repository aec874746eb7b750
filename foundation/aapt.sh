#!/bin/bash
# Generates R for the library's own packages and the AARs, and the resource package that
# Robolectric reads (see test_config.properties). Arguments: the build directory, the framework apk.
set -e
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
# the library's own packages that hold resources
packages=":com.valratix.android.stark:com.valratix.android.sovereign:com.valratix.android.rogers"
res=""
for part in "$base"/../{gears,rogers,sovereign,stark}/src/main/res; do
    [ -d "$part" ] && res="$res -S $part"
done
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] || continue
    # aapt v1 does not know AAPT2's <id name="x"/>
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
assets=""
[ -d "$base/src/test/assets" ] && assets="-A $base/src/test/assets"
extra=""
[ -n "$packages" ] && extra="--extra-packages ${packages#:}"
mkdir -p "$target/generated-sources/aapt" "$target/android"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    $res $assets --custom-package com.valratix.android.foundation $extra \
    -J "$target/generated-sources/aapt" -F "$target/android/resources.ap_"
