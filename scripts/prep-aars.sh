#!/usr/bin/env bash
# Maven puts no AAR on a class path: this installs the classes.jar of each AAR that the build uses
# into the local repository under the group aar.<group>, which the pom lists as plain jars.
# React Native's AAR comes from its npm package. What is already installed is skipped.
set -euo pipefail
repo="${HOME}/.m2/repository"
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
mvn_q() { mvn -B -q -ntp "$@"; }

install_classes() { # aar-file group artifact version
  local dir="$work/$3"
  mkdir -p "$dir" && unzip -q -o "$1" classes.jar -d "$dir"
  mvn_q org.apache.maven.plugins:maven-install-plugin:3.1.3:install-file -Dfile="$dir/classes.jar" \
    -DgroupId="aar.$2" -DartifactId="$3" -Dversion="$4" -Dpackaging=jar -DgeneratePom=true
}

installed() { [ -f "$repo/aar/${1//.//}/$2/$3/$2-$3.jar" ]; }

for gav in \
  androidx.core:core:1.13.1 \
  androidx.versionedparcelable:versionedparcelable:1.1.1 \
  androidx.localbroadcastmanager:localbroadcastmanager:1.1.0 \
  androidx.appcompat:appcompat:1.4.1 \
  androidx.fragment:fragment:1.3.6 \
  androidx.activity:activity:1.2.4 \
  androidx.lifecycle:lifecycle-runtime:2.3.1 \
  androidx.lifecycle:lifecycle-viewmodel:2.3.1 \
  androidx.savedstate:savedstate:1.1.0 \
  androidx.drawerlayout:drawerlayout:1.0.0 \
  androidx.customview:customview:1.0.0 \
  me.leolin:ShortcutBadger:1.1.22 \
  androidx.test:monitor:1.8.0; do
  IFS=: read -r g a v <<< "$gav"
  installed "$g" "$a" "$v" && continue
  mvn_q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy -Dartifact="$gav:aar" -DoutputDirectory="$work"
  install_classes "$work/$a-$v.aar" "$g" "$a" "$v"
done

if ! installed com.facebook.react react-native 0.70.15; then
  (cd "$work" && npm pack --silent react-native@0.70.15 >/dev/null)
  aar=package/android/com/facebook/react/react-native/0.70.15/react-native-0.70.15-release.aar
  tar -xzf "$work/react-native-0.70.15.tgz" -C "$work" "$aar"
  install_classes "$work/$aar" com.facebook.react react-native 0.70.15
fi
