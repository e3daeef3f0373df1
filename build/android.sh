#!/usr/bin/env bash
# Android build steps Maven has no plug-in for (run by maven-antrun-plugin in generate-sources):
# unpack the AARs onto the class path, make the R classes and the resource package with Debian's
# aapt, write Robolectric's test_config.properties, and copy src/main/java into target/main-sources
# without the first-commit files kept out of the build (the list in pom.xml).
set -euo pipefail
base=$1
framework=$2
excluded=$3
target=$base/target
unpacked=$target/aars-unpacked
mkdir -p "$unpacked" "$target/classes"

for aar in $(find "$target/aars" -name '*.aar' | sort); do
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -f "$dir/.done" ] || [ ! -f "$target/classes/.aars-$(basename "$aar" .aar)" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
        # aapt1 does not know aapt2's <id name="x"/> in values
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec \
                sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$dir/.done" "$target/classes/.aars-$(basename "$aar" .aar)"
    fi
done

res_args=(-S "$base/src/main/res")
packages=(com.zalrevio.common cn.com.fidolibrary)
for dir in $(find "$unpacked" -mindepth 1 -maxdepth 1 -type d | sort); do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

rm -rf "$target/r-new"
mkdir -p "$target/r-new" "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    "${asset_args[@]}" -I "$framework" -J "$target/r-new" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"

# unchanged R files keep their time, so the compilers don't see a change
(cd "$target/r-new" && find . -name R.java | while read -r f; do
    cmp -s "$f" "$target/generated-sources/r/$f" || cp --parents "$f" "$target/generated-sources/r"
done)

config=$target/generated-test-resources/android/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zalrevio.weizhushou
PROPS

rm -rf "$target/main-sources"
mkdir -p "$target/main-sources"
cp -a "$base/src/main/java/." "$target/main-sources"
for path in $excluded; do
    rm -f "$target/main-sources/$path"
done
