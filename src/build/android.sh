#!/bin/sh
# Android build steps that Maven has no plugin for, run from the project root in generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to target/aar into target/classes, writes
# and compiles an R class for each AAR package, compiles the native engine stand-in and packages
# manifest, resources and the tests' assets with Debian's aapt into target/resources.apk.
set -e
out=target
mkdir -p $out/classes $out/native $out/aar-r
n=0
for aar in $out/aar/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out/classes -x 'META-INF/*'; fi
    done
    if [ -s "$dir/R.txt" ]; then
        # AARs ship R.txt with 0x0 ids: each gets a distinct application-style value.
        n=$((n + 1))
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        mkdir -p $out/aar-r/$n
        awk -v pkg="$pkg" -v base=$n '
            BEGIN { print "package " pkg "; public final class R {" }
            $2 != type { if (type != "") print "}"; type = $2; print "public static final class " type " {" }
            {
                line = "public static " $1 " " $3 " ="
                for (i = 4; i <= NF; i++) {
                    if ($i ~ /^0x0,?$/) sub(/0x0/, sprintf("0x7e%02x%04x", base, ++count), $i)
                    line = line " " $i
                }
                print line ";"
            }
            END { if (type != "") print "}"; print "}" }' "$dir/R.txt" > $out/aar-r/$n/R.java
    fi
done
javac -nowarn -d $out/classes $out/aar-r/*/R.java
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" stubs/fabulous.c -o $out/native/libfabulous.so
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -A src/test/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.apk
