#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources (see pom.xml), after maven-dependency-plugin has
# copied the AARs to target/aar/main (main scope) and target/aar/all (main and test scope).
# 1. unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs: test-classes);
# 2. links src/main/res and every main AAR's res and assets with ONE aapt call into
#    target/resources.ap_ and writes com.obdara.app.ke.R to target/generated-sources/r;
# 3. writes <package>.R of each AAR that has an R.txt (its own symbols, linked ids);
# 4. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
export LC_ALL=C
T=target; A=$T/aar; GEN=$T/generated-sources/r
CONF=$T/test-classes/com/android/tools/test_config.properties
# Up to date (nothing newer than the linked APK): keep everything, so javac has nothing to redo.
if [ -f "$T/resources.ap_" ] && [ -f "$CONF" ] && [ -z "$(find pom.xml build-tools src/main/AndroidManifest.xml \
     src/main/res src/main/assets "$A/all" -newer "$T/resources.ap_" 2>/dev/null | head -n 1)" ]; then
  exit 0
fi
rm -rf "$A/x" "$A/res" "$A/rtxt" "$GEN" "$T/aapt" "$CONF"   # CONF, written last, marks a full run
mkdir -p "$A/x" "$A/res" "$A/rtxt" "$GEN" "$T/aapt" "$T/classes" "$(dirname "$CONF")"

res=(); assets=()
[ -d src/main/res ] && res+=(-S src/main/res)
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in "$A"/all/*.aar; do
  name=$(basename "$aar" .aar); x=$A/x/$name
  unzip -q -o "$aar" -d "$x"
  out=$T/test-classes; [ -f "$A/main/$name.aar" ] && out=$T/classes
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    cp -r "$x/res" "$A/res/$name"
    # aapt v1 does not take three aapt2-era idioms: rewrite them in the copy.
    find "$A/res/$name" -path '*/values*/*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" \(name="android:\)/<attr \1/g' {} +
    find "$A/res/$name" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$A/res/$name")
  fi
  [ -d "$x/assets" ] && assets+=(-A "$x/assets")
  if [ -s "$x/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
    cat "$x/R.txt" >> "$A/rtxt/$pkg"
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  -J "$GEN" --output-text-symbols "$T/aapt" -F "$T/resources.ap_"

# <package>.R for each AAR: only its own symbols, ids from the linked R.txt.
for f in "$A"/rtxt/*; do
  pkg=$(basename "$f"); [ "$pkg" = com.obdara.app.ke ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  sort -u -k2,2 -k3,3 "$f" | awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); type[$2 " " $3] = $1; val[$2 " " $3] = v; next }
    FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
    !(($2 " " $3) in val) { next }
    $2 != cls { if (cls != "") print "  }"; cls = $2; print "  public static final class " cls " {" }
    { print "    public static final " type[$2 " " $3] " " $3 " = " val[$2 " " $3] ";" }
    END { if (cls != "") print "  }"; print "}" }' "$T/aapt/R.txt" - > "$GEN/${pkg//.//}/R.java"
done

cat > "$CONF" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obdara.app.ke
PROPS
