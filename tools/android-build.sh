#!/bin/bash
# Android part of the build, run by Maven (pom.xml) before compiling:
#  - unpacks the AAR dependencies that Maven copied to target/aars (main) and target/test-aars
#    (tests): their classes.jar (and libs/*.jar) go into target/classes or target/test-classes,
#    their res/ folders and manifest packages go to aapt;
#  - runs Debian's aapt over src/main/AndroidManifest.xml, src/main/res and src/main/assets,
#    which writes R.java for com.bralefen.video, com.bralefen and each AAR's package into
#    target/generated-sources/r, and the binary resources into target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=()
packages="com.bralefen"
unpack() { # $1 = folder of AARs, $2 = class output folder; collects res dirs and packages
    local aar name dir pkg jar
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$2" = "$T/test-classes" ] && [ -e "$T/aars/$(basename "$aar")" ] && continue
        name=$(basename "$aar" .aar)
        dir="$T/aar-unpacked/$name"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
        done
        if [ "$2" = "$T/classes" ]; then
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$pkg" ] && packages="$packages:$pkg"
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
                res_args+=(-S "$dir/res")
            fi
        fi
    done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

# The hosts file of the test and start runs: stubs/hosts, then every host name that the code
# names (in its URLs, or quoted alone), all at the address stubs/hosts gives the stand-in server.
address=$(awk '$2 == "api.example" {print $1}' stubs/hosts)
{
    cat stubs/hosts
    { grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java | sed -E 's#https?://##'
      grep -rhoE '"([a-z0-9-]+\.)+(com|net|cn|example)"' src/main/java | tr -d '"'
    } | sort -u | sed "s/^/$address /"
} > "$T/hosts"
