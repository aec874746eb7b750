// Maven puts no AAR on a class path: unpack every resolved AAR under target/aar/<group>-<artifact>/
// and add its classes.jar (and libs/*.jar) to the model as system-scope jars.
import org.apache.maven.model.Dependency
import org.apache.maven.model.Exclusion

def out = new File(project.build.directory, 'aar')
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(out, "${aar.groupId}-${aar.artifactId}")
    if (!dir.exists()) {
        ant.unzip(src: aar.file, dest: dir)
    }
    def jars = []
    if (new File(dir, 'classes.jar').exists()) {
        jars << new File(dir, 'classes.jar')
    }
    jars.addAll((new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') })
    jars.eachWithIndex { jar, i ->
        def dep = new Dependency(groupId: aar.groupId, artifactId: "${aar.artifactId}-classes${i ?: ''}",
                version: aar.version, scope: 'system', systemPath: jar.absolutePath)
        dep.addExclusion(new Exclusion(groupId: '*', artifactId: '*'))
        project.model.addDependency(dep)
    }
}
project.setResolvedArtifacts(null)
project.setDependencyArtifacts(null)
