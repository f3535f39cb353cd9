#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, then runs Debian's aapt (v1) once to make
# R.java for the app and every library package, and the resource apk Robolectric reads (see ../README.md).
set -euo pipefail
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aar $t/aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
res_args=() packages=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $t/aar-classes
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 can't read these aapt2 forms.
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's/<id name=/<item type="id" name=/g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# aapt v1 has no navigation type: the graph goes in as xml, and R gets a navigation alias below.
rm -rf $t/app-res && cp -r src/main/res $t/app-res
mv $t/app-res/navigation $t/app-res/xml
find $t/app-res -name '*.xml' -exec sed -i 's/@navigation\//@xml\//g' {} +
sed -i 's/"@id\//"@+id\//g' $t/app-res/xml/*.xml

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $framework \
    -S $t/app-res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
r=$t/generated-sources/r/com/spark/bluenile/R.java
sed -i '$ d' $r
echo '    public static final class navigation { public static final int main_navigation = xml.main_navigation; }
}' >> $r

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.spark.bluenile
PROPS
